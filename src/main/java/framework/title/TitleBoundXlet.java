package framework.title;

import quavaLia.RegisterHelper;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.dvb.io.ixc.IxcRegistry;

/**
 * Looks up a <code>TitleChangeHandler</code> through IXC and notifies it
 * of title changes.
 * <p>
 * The name of the handler is built from the "org id", arg[0] and arg[1] of 
 * the xlet arguments. The handler is notified through
 * <code>titleStarted(int)</code> when this xlet starts and through
 * <code>titleDestroyed(int)</code> when it is destroyed while the current
 * title has changed.
 *
 */
public class TitleBoundXlet implements Xlet {
    
    private XletContext context;
    private String boundName;
    private int titleId;


    public void initXlet(XletContext context) throws XletStateChangeException {
        this.context = context;

        // For example, org "1" with args {"5"} gives "/1/5/TitleChangeHandler".
        StringBuffer name = new StringBuffer();
        name.append("/").append(getOrgId()).append("/").
                append(getAppId()).append("/").append(getHandlerName());
        this.boundName = name.toString();
    }

    public void startXlet() throws XletStateChangeException {
        try {
            // Recorded first for comparison in destroyXlet, even when the lookup or cast fails.
            titleId = RegisterHelper.readRegisterMasked();
            TitleChangeHandler handler = (TitleChangeHandler) IxcRegistry.lookup(context, boundName);
            handler.titleStarted(titleId);
        } catch (Exception e) {
            // NOT HANDLED
        }

    }

    public void pauseXlet() {
        // do nothing
    }

    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
        try {

            // The handler is told only when the title now running differs from the one recorded at
            // start.
            if(titleId != RegisterHelper.readRegisterMasked()) {
                TitleChangeHandler handler = (TitleChangeHandler) IxcRegistry.lookup(context, boundName);
                handler.titleDestroyed(titleId);
            }
        } catch (Exception e) {
            // NOT HANDLED
        }

    }

    private String getAppId() {
        try {
            String[] args = (String[]) context.getXletProperty("javax.tv.xlet.args");
            return args[0];
        } catch (Exception e) {
            // NOT HANDLED
        }

        // Used when the args are missing or empty.
        return "4000";

    }

    private String getOrgId() {
        return (String) context.getXletProperty("dvb.org.id");
    }

    private String getHandlerName() {
        try {
            String[] args = (String[]) context.getXletProperty("javax.tv.xlet.args");
            // args[1] names the handler only when at least two args are given.
            if (args.length <= 1) {
                return "TitleChangeHandler";
            } else {
                return args[1];
            }
        } catch (Exception e) {
            // NOT HANDLED
        }

        return "TitleChangeHandler";

    }
}
