package tv.freewheel.ad.interfaces;

/** Stand-in for FreeWheel's event listener. */
public interface IEventListener {
	void run(IEvent event);
}
