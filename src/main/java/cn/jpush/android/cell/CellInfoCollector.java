package cn.jpush.android.cell;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.DeviceUtils;
import cn.jpush.android.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfoCollector {

	private int mnc;
	private int systemId;
	private int mcc;
	private double longitude;
	private double latitude;
	private int networkId;
	private int baseStationId;
	private ArrayList cellInfos = new ArrayList();
	private String cellInfoString;
	/** LAC. */
	private int lac;
	/** CID. */
	private int cid;
	private boolean hasCellInfo;
	boolean refreshed;
	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneStateListener;
	int signal;
	private boolean isGsm;
	private static final String[] STRINGS = new String[] { decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("") };

	public CellInfoCollector(Context context) {

		if (DeviceUtils.hasPermission(context, STRINGS[13])) {
			phoneStateListener = new CellStateListener(this);
			telephonyManager = (TelephonyManager) context
					.getSystemService(STRINGS[12]);
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
		}
	}

	private int getCid() {
		if (!refreshed)
			refreshCellInfo();
		return cid;
	}

	/**
	 * 刷新基本站信息
	 * 
	 */
	private void refreshCellInfo() {
		isGsm = false;
		hasCellInfo = false;
		cid = 0;
		lac = 0;
		mcc = 0;
		mnc = 0;
		CellLocation cellLocation = telephonyManager.getCellLocation();
		int gsmCid = 0;
		do {
			if (cellLocation == null)
				break;
			if ((telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
					&& (cellLocation instanceof GsmCellLocation)) {
				isGsm = true;
				GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
				gsmCid = gsmCellLocation.getCid();
				if ((gsmCid > 0) && (gsmCid != 65535)) {
					cid = gsmCid;
					lac = gsmCellLocation.getLac();
				}
			}
			try {
				String networkOperator = telephonyManager.getNetworkOperator();
				int operatorLength = networkOperator.length();
				if (operatorLength == 5) {
					mcc = Integer.parseInt(networkOperator.substring(0, 3));
					mnc = Integer.parseInt(networkOperator.substring(3, operatorLength));
				}
				if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
					return;
				}
				if (cellLocation instanceof CdmaCellLocation) {

					if (cellLocation == null) {
						return;
					}
					CdmaCellLocation location = (CdmaCellLocation) cellLocation;
					this.latitude = (location.getBaseStationLatitude() / 14400.0D);
					this.longitude = (location.getBaseStationLongitude() / 14400.0D);
					this.systemId = location.getSystemId();
					this.baseStationId = location.getBaseStationId();
					this.networkId = location.getNetworkId();
					Logger.verbose();
					Logger.verbose();
					Logger.verbose();

					CellInfo cellInfo = new CellInfo();
					// 当前基站
					cellInfo.setCellId(this.baseStationId);
					// 当前网络ID
					cellInfo.setNetworkId(this.networkId);
					// 当前系统ID
					cellInfo.setSystemId(this.systemId);
					if ((networkOperator != null)
							&& (networkOperator.length() >= 3)) {
						cellInfo.setMcc(Integer.parseInt(networkOperator
								.substring(0, 3)));
					}
					cellInfo.setLabel(STRINGS[2]);
					cellInfos.add(cellInfo);
					Logger.debug();
					cellInfoString = cellInfo.toString();
					hasCellInfo = true;

					break;
				}
				// cdma手机
				Class phoneClass = cellLocation.getClass();

				Method baseStationIdMethod = phoneClass.getMethod(STRINGS[0],
						new Class[0]);
				Method systemIdMethod = phoneClass.getMethod(STRINGS[1],
						new Class[0]);
				Method networkIdMethod = phoneClass.getMethod(STRINGS[5],
						new Class[0]);
				Object[] noArgs = new Object[0];
				baseStationId = ((Integer) baseStationIdMethod.invoke(
						cellLocation, noArgs)).intValue();
				systemId = ((Integer) systemIdMethod.invoke(cellLocation,
						noArgs)).intValue();
				networkId = ((Integer) networkIdMethod.invoke(cellLocation,
						noArgs)).intValue();
				Method latitudeMethod = phoneClass.getMethod(STRINGS[4],
						new Class[0]);
				Method longitudeMethod = phoneClass.getMethod(STRINGS[3],
						new Class[0]);
				latitude = ((Integer) latitudeMethod.invoke(cellLocation,
						noArgs)).intValue();
				longitude = ((Integer) longitudeMethod.invoke(cellLocation,
						noArgs)).intValue();
				hasCellInfo = true;
			} catch (Exception e) {
				Logger.info();
			}
		} while (false);
	}

	public final int getBaseStationId() {

		if (!refreshed) {
			refreshCellInfo();
		}
		return baseStationId;
	}

	public final String getCellInfoString() {
		CellLocation cellLocation = telephonyManager.getCellLocation();
		try {
			String networkOperator = telephonyManager.getNetworkOperator();
			int operatorLength = networkOperator.length();
			if (operatorLength == 5) {
				mcc = Integer.parseInt(networkOperator.substring(0, 3));
				mnc = Integer.parseInt(networkOperator.substring(3, operatorLength));
			}
			if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
				return null;
			}
			refreshed = true;
			if (cellLocation instanceof CdmaCellLocation) {

				if (cellLocation == null) {
					return null;
				}
				CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
				latitude = (cdmaCellLocation.getBaseStationLatitude() / 14400.0D);
				longitude = (cdmaCellLocation.getBaseStationLongitude() / 14400.0D);
				systemId = cdmaCellLocation.getSystemId();
				baseStationId = cdmaCellLocation.getBaseStationId();
				networkId = cdmaCellLocation.getNetworkId();
				Logger.verbose();
				Logger.verbose();
				Logger.verbose();
				CellInfo cellInfo = new CellInfo();
				/* 基站 */
				cellInfo.setCellId(baseStationId);
				/* 网络 */
				cellInfo.setNetworkId(networkId);
				/* 系统 */
				cellInfo.setSystemId(systemId);
				cellInfo.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
				cellInfo.setLabel(STRINGS[2]);
				cellInfos.add(cellInfo);
				Logger.debug();

				cellInfoString = cellInfo.toString();
				return cellInfoString;
			}
		} catch (Exception e) {
		}
		return null;
	}

	public final JSONArray getCellsJson() {

		JSONArray cellsJson = new JSONArray();
		int[] baseStations = getNeighbourCells();
		if (!refreshed) {
			refreshCellInfo();
		}
		double lac = this.lac;
		if (!refreshed) {
			refreshCellInfo();
		}
		int mcc = this.mcc;
		if (!refreshed) {
			refreshCellInfo();
		}
		int mnc = this.mnc;
		if ((baseStations == null) || (baseStations.length < 2)) {
			baseStations = new int[] { cid, -60 };
		}
		for (int i = 0; (i < baseStations.length) && (i <= 4); i += 2) {
			int signal = 0;
			if ((baseStations[(i + 1)] >= 0)
					&& (baseStations[(i + 1)] <= 31))
				signal = baseStations[(i + 1)] * 2 - 113;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(STRINGS[10], baseStations[i]);
				jsonObject.put(STRINGS[8], lac);
				jsonObject.put(STRINGS[11], mcc);
				jsonObject.put(STRINGS[6], mnc);
				jsonObject.put(STRINGS[9], signal);
				jsonObject.put(STRINGS[7], 0);
				cellsJson.put(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (hasCellData() && getCellInfoString() != null) {
			try {
				JSONObject jsonObj = new JSONObject(cellInfoString);
				cellsJson = new JSONArray().put(jsonObj);
			} catch (JSONException e) {
			}
		}
		return cellsJson;
	}

	public final int[] getNeighbourCells() {

		int[] cellsArray = null;
		do {

			if (getCid() == 0) {
				cellsArray = new int[0];
				break;
			}
			List<NeighboringCellInfo> neighbouringCells = telephonyManager
					.getNeighboringCellInfo();
			if ((neighbouringCells == null) || (neighbouringCells.size() == 0)) {
				cellsArray = new int[] { getCid() };
				break;
			}
			int[] arr = new int[neighbouringCells.size() * 2 + 2];
			arr[0] = getCid();
			arr[1] = this.signal;
			int index = 2;
			Iterator iterator = neighbouringCells.iterator();
			while (iterator.hasNext()) {
				NeighboringCellInfo info = (NeighboringCellInfo) iterator
						.next();
				int cid = info.getCid();
				if ((cid > 0) && (cid != 65535)) {
					arr[(index++)] = cid;
					arr[(index++)] = info.getRssi();
				}
			}
			cellsArray = new int[index];
			System.arraycopy(arr, 0, cellsArray, 0, index);
		} while (false);
		return cellsArray;
	}

	public final boolean hasCellData() {

		if (!refreshed) {
			refreshCellInfo();
		}
		return hasCellInfo;
	}

	public final boolean isGsmCell() {

		if (!refreshed)
			refreshCellInfo();
		return isGsm;
	}

	public final float getCellWeight() {
		do {
			if (!hasCellData()) {
				if (!isGsmCell())
					break;
				getNeighbourCells();
			}
		} while (false);
		return 1.0653532E9F;
	}

	/** Decodes an obfuscated string constant. */
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 50;
				break;
			case 1:
				key = 55;
				break;
			case 2:
				key = 90;
				break;
			case 3:
				key = 48;
				break;
			default:
				key = 108;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
