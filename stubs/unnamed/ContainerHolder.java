// Stand-in for Google Tag Manager's ContainerHolder (the bundled container never refreshes, so a
// container-available listener is only kept).
package unnamed;

public class ContainerHolder implements Result
{
	public interface ContainerAvailableListener
	{
	}

	private final Status	status;
	private final Container	container;
	private ContainerAvailableListener	listener	= null;

	public ContainerHolder(Status status, Container container)
	{
		this.status = status;
		this.container = container;
	}

	public Status getStatus()
	{
		return status;
	}

	public Container getContainer()
	{
		return container;
	}

	public void setContainerAvailableListener(ContainerAvailableListener listener)
	{
		this.listener = listener;
	}
}
