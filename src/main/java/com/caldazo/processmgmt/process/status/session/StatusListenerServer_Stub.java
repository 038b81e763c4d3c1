/*
 * Client-side RMI proxy for StatusListenerRemote that forwards each onStatus call through its
 * RemoteRef to the exported listener. The static block resolves the reflective Method for
 * onStatus(Status) once, when the class loads.
 */
package com.caldazo.processmgmt.process.status.session;

import com.caldazo.processmgmt.process.status.Status;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * RMI stub class for StatusListenerServer
 */
public final class StatusListenerServer_Stub extends RemoteStub implements StatusListenerRemote, Remote {
	private static final long serialVersionUID = 2;
	private static Method $method_onStatus_0;

    static Class statusListenerRemoteClass;
    static Class statusClass;
	
	static {
            try {
                // The nested conditionals cache both Class objects in the static fields. If
                // onStatus is missing, class initialization fails with NoSuchMethodError; a
                // missing class gives NoClassDefFoundError through classForName.
                $method_onStatus_0 = (statusListenerRemoteClass != null ? 
                                         statusListenerRemoteClass :
                                         (statusListenerRemoteClass = classForName("com.caldazo.processmgmt.process.status.session.StatusListenerRemote"))).getMethod("onStatus", (statusClass!=null?
                      																							                  statusClass:
                      																							                  (statusClass = classForName("com.caldazo.processmgmt.process.status.Status"))));
		} catch (NoSuchMethodException ex) {
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}

	// constructors
	public StatusListenerServer_Stub(RemoteRef ref) {
		super(ref);
	}

    /**
     * Turns the checked ClassNotFoundException into an Error so that it can be thrown from the
     * static initializer.
     */
    static Class classForName( String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

	// methods from remote interfaces

	// implementation of onStatus(Status)
	public void onStatus(Status status) throws RemoteException {
		try {
			// The Status argument is serialized and sent with the call.
			ref.invoke(this, $method_onStatus_0, new Object[] { status }, -7630769910474919140L);
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}
}
