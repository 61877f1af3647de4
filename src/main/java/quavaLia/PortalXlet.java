package quavaLia;

import javax.tv.xlet.XletContext;

/**
 * The xlet that runs the portal downloads, as ResumableDownloader sees it.
 */
public interface PortalXlet {
	public XletContext getContext();
}
