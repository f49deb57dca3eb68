// Stand-in for Google Tag Manager's ContainerHolder: a() is getStatus, b() getContainer,
// a(ContainerHolder.a) setContainerAvailableListener (the bundled container never refreshes, so
// the listener is only kept).
package unnamed;

public class ContainerHolder implements Result
{
	// ContainerAvailableListener
	public interface a
	{
	}

	private final Status	status;
	private final Container	container;
	private a				listener	= null;

	public ContainerHolder(Status status, Container container)
	{
		this.status = status;
		this.container = container;
	}

	public Status a()
	{
		return status;
	}

	public Container b()
	{
		return container;
	}

	public void a(a listener)
	{
		this.listener = listener;
	}
}
