/*
 * Picks one cell tower from the phone's radio info. getServingCell asks TelephonyManager for every
 * visible cell and converts each GSM, WCDMA or LTE entry through toTower. It returns the first
 * registered tower, or else the first one that converted. Cells of other radio kinds, and cells
 * with no usable id, are skipped.
 */
package com.solvirix.hd.location;

import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.solvirix.frame.util.LogUtils;

import java.util.List;

/**
 * 读取手机当前服务的基站信息
 */
public class CellInfoManager {
	private static final String TAG = CellInfoManager.class.getName();
	private final TelephonyManager mTelephonyManager;

	public CellInfoManager(Context context) {
		mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 当前服务的基站（优先已注册的小区，否则第一个可用的），没有权限或读不到时返回 null
	 */
	public CellTower getServingCell() {
		List<CellInfo> infos = null;
		try {
			if (mTelephonyManager != null) {
				infos = mTelephonyManager.getAllCellInfo();
			}
		} catch (SecurityException e) {
			LogUtils.logE(TAG, e);
		}
		if (infos == null) {
			return null;
		}
		CellTower first = null;
		for (CellInfo info : infos) {
			CellTower tower = toTower(info);
			if (tower == null) {
				continue;
			}
			// For example, [neighbour A, registered B] returns B, and [neighbour A, neighbour C]
			// returns A.
			if (info.isRegistered()) {
				return tower;
			}
			if (first == null) {
				first = tower;
			}
		}
		return first;
	}

	private static CellTower toTower(CellInfo info) {
		CellTower t = new CellTower();
		if (info instanceof CellInfoGsm) {
			CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
			t.cid = id.getCid();
			t.lac = id.getLac();
			t.mcc = parse(id.getMccString());
			t.mnc = parse(id.getMncString());
		} else if (info instanceof CellInfoWcdma) {
			CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
			t.cid = id.getCid();
			t.lac = id.getLac();
			t.mcc = parse(id.getMccString());
			t.mnc = parse(id.getMncString());
		} else if (info instanceof CellInfoLte) {
			CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
			t.cid = id.getCi();
			// For LTE the cell identity fills cid and the tracking area code fills the lac field.
			t.lac = id.getTac();
			t.mcc = parse(id.getMccString());
			t.mnc = parse(id.getMncString());
		} else {
			return null;
		}
		// Drops a tower whose id is negative or equal to CellInfo.UNAVAILABLE, the value Android
		// reports for an unknown id.
		return t.cid < 0 || t.cid == CellInfo.UNAVAILABLE ? null : t;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			// A null or non-numeric code string, such as an absent MCC, becomes -1.
			return -1;
		}
	}

	/**
	 * 一个基站：小区号、位置区码（LTE 为 TAC）、国家码、网络码；未知的码为 -1
	 */
	public static class CellTower {
		public int cid;
		public int lac;
		public int mcc;
		public int mnc;
	}
}
