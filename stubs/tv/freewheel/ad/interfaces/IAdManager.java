package tv.freewheel.ad.interfaces;

/** Stand-in for FreeWheel's ad manager. */
public interface IAdManager {
	void setServer(String url);

	void setNetwork(int networkId);

	IAdContext newContext();
}
