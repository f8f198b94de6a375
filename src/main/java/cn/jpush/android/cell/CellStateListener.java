package cn.jpush.android.cell;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

/**
 * Listened with LISTEN_CELL_LOCATION | LISTEN_SIGNAL_STRENGTH: a new cell makes the
 * collector read the cell again; the signal is kept for the neighbour list.
 */
final class CellStateListener extends PhoneStateListener {

	private final CellInfoCollector collector;

	CellStateListener(CellInfoCollector collector) {
		this.collector = collector;
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		// Marks the collector's cell reading stale, so it reads the cell again.
		collector.refreshed = false;
	}

	@Override
	public void onSignalStrengthChanged(int asu) {
		// The strength in asu, kept as given.
		collector.signal = asu;
	}
}
