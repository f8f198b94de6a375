package cn.jpush.android.cell;

public final class CellInfo {

	private int cellId;
	private int systemId;
	private int networkId;
	private double latitude;
	private double longitude;
	private int mcc;
	private String label;

	private static final String FORMAT = decode("");

	public final int getCellId() {
		return cellId;
	}

	public final void setCellId(int cellId) {
		this.cellId = cellId;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public final void setSystemId(int systemId) {
		this.systemId = systemId;
	}

	public final void setNetworkId(int networkId) {
		this.networkId = networkId;
	}

	/**
	 * 转换成String方法
	 * 
	 */
	@Override
	public final String toString() {
		String s = "";
		try {
			s = String.format(FORMAT, cellId, mcc, networkId, systemId, label,
					latitude, longitude);
		} catch (Exception e) {
		}
		return s;
	}

	/** Decodes an obfuscated string constant. */
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 33;
				break;
			case 1:
				key = 104;
				break;
			case 2:
				key = 84;
				break;
			case 3:
				key = 93;
				break;
			default:
				key = 12;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
