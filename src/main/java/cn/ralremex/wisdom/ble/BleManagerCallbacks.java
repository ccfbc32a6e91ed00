package cn.ralremex.wisdom.ble;

/**
 * BleManager回报连接过程中各个事件的接口
 */
public interface BleManagerCallbacks {

	/** 已连接上设备 */
	public void onDeviceConnected();

	/** 应用要求断开，正在断开 */
	public void onDeviceDisconnecting();

	/** 应用要求的断开已完成 */
	public void onDeviceDisconnected();

	/** 连接在应用没有要求时断开(连接丢失) */
	public void onLinklossOccur();

	/** 已发现设备的服务 */
	public void onServicesDiscovered(boolean optionalServicesFound);

	/** UART服务已打开通知，可以收发数据 */
	public void onDeviceReady();

	/** 配对中 */
	public void onBondingRequired();

	/** 已配对 */
	public void onBonded();

	/** 读到设备的信号强度(dBm) */
	public void onReadRemoteRssi(int rssi);

	/** GATT操作返回了非成功的状态 */
	public void onError(String message, int errorCode);

	/** 设备没有所需的UART服务 */
	public void onDeviceNotSupported();
}
