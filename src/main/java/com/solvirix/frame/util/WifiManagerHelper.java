/*
 * Wraps the system WifiManager in one shared instance that switches the radio, reads the current
 * connection, holds a wifi lock, scans, and adds, removes or disconnects configured networks.
 * startScan fills two cached lists, scan results and configured networks. getLevel, setSSIDHidden,
 * scanResultToString and the list getters read those lists, so they report nothing useful until a
 * scan has succeeded. Connection getters ask the manager again on each call and store the answer
 * in mWifiInfo. The lock is created lazily and kept in mWifiLock between lockWifi and unLockWifi.
 * Many operations catch exceptions, pass them to LogUtils.logE and return a false, empty or
 * sentinel value.
 */
package com.solvirix.frame.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class WifiManagerHelper {

    private static final String TAG = WifiManagerHelper.class.getName();
    /**
     * Single shared instance; the Context of the first getInstance call decides which WifiManager
     * it wraps.
     */
    private static WifiManagerHelper mWifiManagerHelper;
    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;
    private WifiManager.WifiLock mWifiLock;
    /**
     * Replaced wholesale by startScan; it starts empty, so both level lookups return -9999 before
     * any scan.
     */
    private List<ScanResult> mScanResultList = new ArrayList<ScanResult>();
    private List<WifiConfiguration> mWifiConfigList = new ArrayList<WifiConfiguration>();

    private WifiManagerHelper(Context context) {
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Connection info is read here and again by each getter below, so they report the current
        // connection.
        mWifiInfo = mWifiManager.getConnectionInfo();
    }

    /**
     * Synchronized so concurrent first calls create only one instance; later calls ignore their
     * context argument.
     */
    public static synchronized WifiManagerHelper getInstance(Context context) {
        if (mWifiManagerHelper == null) {
            mWifiManagerHelper = new WifiManagerHelper(context);
        }
        return mWifiManagerHelper;
    }

    /**
     * 获得Wifi开关状态
     *
     * @return
     */
    public boolean isWifiEnabled() {
        // A null manager reads as disabled rather than throwing.
        return mWifiManager == null ? false : mWifiManager.isWifiEnabled();
    }

    /**
     * 获得网络信号
     *
     * @param netId
     * @return
     */
    public int getLevel(int netId) {
        // -9999 is the not-found value. netId is used as a position in the cached scan list, not
        // as a configured network id: with three results, 0 to 2 return levels and 3 returns
        // -9999. A negative value throws inside get and is caught, which leaves -9999.
        int level = -9999;
        try {
            level = mScanResultList.size() == 0 ? level : netId < mScanResultList.size() ?
                    mScanResultList.get(netId).level : -9999;
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
        return level;
    }

    /**
     * 获得网络信号
     *
     * @param SSID
     * @return
     */
    public int getLevel(String SSID) {
        int level = -9999;
        try {
            // Returns the level of the first result whose SSID matches exactly; later results with
            // the same SSID from other access points are not compared.
            if (mScanResultList.size() != 0) {
                for (ScanResult scanResult : mScanResultList) {
                    if (scanResult.SSID != null && scanResult.SSID.equals(SSID)) {
                        level = scanResult.level;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
        return level;
    }

    /**
     * 获得本机MAC地址
     *
     * @return
     */
    public String getMac() {
        // Each connection getter refreshes mWifiInfo before reading it and falls back to "" or -1
        // when the manager gives no info.
        return (mWifiInfo = mWifiManager.getConnectionInfo()) == null ? "" : mWifiInfo.getMacAddress();
    }

    /**
     * 获得本机的IP地址
     *
     * @return
     */
    public int getIP() {
        return (mWifiInfo = mWifiManager.getConnectionInfo()) == null ? -1 : mWifiInfo.getIpAddress();
    }

    /**
     * 获得接入点的BSSID
     *
     * @return
     */
    public String getBSSID() {
        return (mWifiInfo = mWifiManager.getConnectionInfo()) == null ? "" : mWifiInfo.getBSSID();
    }

    /**
     * 获得接入点的SSID
     *
     * @return
     */
    public String getSSID() {
        return (mWifiInfo = mWifiManager.getConnectionInfo()) == null ? "" : mWifiInfo.getSSID();
    }

    /**
     * 获得接入点的NetId
     *
     * @return
     */
    public int getCurrentNetworkId() {
        return (mWifiInfo = mWifiManager.getConnectionInfo()) == null ? -1 : mWifiInfo.getNetworkId();
    }

    /**
     * 获得接入网络的所有信息
     *
     * @return
     */
    public String getWifiInfo() {
        return (mWifiInfo = mWifiManager.getConnectionInfo()) == null ? null : mWifiInfo.toString();
    }

    /**
     * 设置其他网络的属性
     * @param netId
     * @param isHidden
     */
    public void setSSIDHidden(int netId,boolean isHidden){
        // netId indexes the list filled by startScan, so before a successful scan the list is
        // empty and this throws. The list holds copies, so the change is written back.
        mWifiConfigList.get(netId).hiddenSSID = isHidden;
        mWifiManager.updateNetwork(mWifiConfigList.get(netId));
    }

    /**
     * 打开Wifi
     *
     * @return
     */
    public boolean openWifi() {
        // Wifi that is already on counts as success without calling setWifiEnabled; a null manager
        // reports false.
        boolean isOpen = true;
        if (mWifiManager == null) {
            isOpen = false;
        } else if (!mWifiManager.isWifiEnabled()) {
            isOpen = mWifiManager.setWifiEnabled(true);
        }
        return isOpen;
    }

    /**
     * 关闭Wifi
     *
     * @return
     */
    public boolean closeWifi() {
        // A null manager gives false, wifi already off gives true, and otherwise the result of the
        // disable request is returned.
        return mWifiManager != null ? !mWifiManager.isWifiEnabled() ? true : mWifiManager.setWifiEnabled(false) : false;
    }

    /**
     * 锁定Wifi
     */
    public boolean lockWifi() {
        boolean isLock = false;
        try {
            // Creates the lock on first use. Platform wifi locks are reference counted by default,
            // so each successful call here needs its own unLockWifi.
            if (mWifiLock != null || createWifiLock()) {
                mWifiLock.acquire();
                isLock = true;
            }
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
        return isLock;
    }

    /**
     * 解锁Wifi
     */
    public boolean unLockWifi() {
        boolean isLock = false;
        try {
            // Returns true whenever a lock object exists or can be made, even if it was not held.
            // With no lock yet, one is created only to be checked.
            if (mWifiLock != null || createWifiLock()) {
                if (mWifiLock.isHeld()) {
                    mWifiLock.release();
                }
                isLock = true;
            }
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
        return isLock;
    }

    /**
     * 创建wifiManagerLock
     */
    public boolean createWifiLock() {
        boolean isLock = false;
        try {
            // Each call makes a new lock tagged with the class name and replaces the field.
            mWifiLock = mWifiManager.createWifiLock(TAG);
            if (mWifiLock != null) {
                isLock = true;
            }
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
        return isLock;
    }

    /**
     * 开始Wifi扫描
     *
     * @return
     */
    public boolean startScan() {
        boolean isScan = false;
        try {
            // The lists change only when the request is accepted. getScanResults returns the
            // results the system holds now, which can predate this request because scanning runs
            // asynchronously.
            if (mWifiManager.startScan()) {
                mScanResultList = mWifiManager.getScanResults();
                mWifiConfigList = mWifiManager.getConfiguredNetworks();
                isScan = true;
            }
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
        return isScan;
    }

    public List<ScanResult> getScanResultList() {
        // Returns the field itself, so callers see the same list until the next successful scan
        // replaces it.
        return mScanResultList;
    }

    public List<WifiConfiguration> getWifiConfigList() {
        return mWifiConfigList;
    }

    /**
     * 将扫描结果组成字符串
     *
     * @return
     */
    public StringBuilder scanResultToString() {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // Numbers entries from 1 with no separator before each result's text: "No.1", then the
            // first result, then a newline. An empty list gives an empty builder.
            for (int i = 0; i < mScanResultList.size(); i++) {
                stringBuilder.append("No." + (i + 1));
                stringBuilder.append(mScanResultList.get(i).toString());
                stringBuilder.append("\n");
            }
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
        return stringBuilder;
    }

    /**
     * 添加指定网络
     *
     * @param config
     * @return
     */
    public boolean addNetwork(WifiConfiguration config) {
        boolean isAdd = false;
        try {
            // addNetwork yields -1 when the system rejects the config, and enabling -1 then fails,
            // so the result is false. The true argument asks the system to disable other networks
            // so it connects to this one.
            int netId = mWifiManager.addNetwork(config);
            isAdd = mWifiManager.enableNetwork(netId, true);
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
        return isAdd;
    }

    /**
     * 删除指定网络
     *
     * @param NetId
     * @return
     */
    public boolean removeNetwork(int NetId) {
        boolean isRemove = false;
        try {
            isRemove = mWifiManager.removeNetwork(NetId);
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
        return isRemove;
    }

    /**
     * 断开指定ID的网络
     *
     * @param NetId
     * @return
     */
    public boolean disableNetwork(int NetId) {
        boolean isDisable = false;
        try {
            // The result of disableNetwork is not used; the return value reports only whether
            // disconnect was accepted.
            mWifiManager.disableNetwork(NetId);
            isDisable = mWifiManager.disconnect();
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
        return isDisable;
    }
}
