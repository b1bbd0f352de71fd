/*
 * Installs, at most once, a SocketImplFactory that builds each new Socket's implementation by
 * loading MonitoredSocket from this package by name at run time.
 */
package com.baidu.crabsdk.monitor.socket;

import com.baidu.crabsdk.log.Logger2;

import java.net.Socket;
import java.net.SocketImpl;
import java.net.SocketImplFactory;

public final class CrabSocketImplFactory23 implements SocketImplFactory {
    private static boolean installed = false;

    @Override public SocketImpl createSocketImpl() {
        // MonitoredSocket extends java.net.PlainSocketImpl, which only Android's class library
        // makes public, so it is left out of the build and found at run time.
        try {
            // A missing class or failed instantiation becomes IllegalStateException.
            return (SocketImpl) Class.forName(getClass().getPackage().getName() + ".MonitoredSocket").newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns false without retrying once an install has succeeded. A trial createSocketImpl runs
     * before registering, so if MonitoredSocket cannot be built the factory is never set. Any
     * failure is logged, leaves installed false, and lets a later call try again.
     */
    public static boolean install() {
        if (installed) {
            return false;
        }

        SocketImplFactory factory = new CrabSocketImplFactory23();

        try {
            factory.createSocketImpl();
            Socket.setSocketImplFactory(factory);
            installed = true;
            Logger2.info("CrabSocketImplFactory23->init success");
        } catch (Throwable th) {
            Logger2.error("CrabSocketImplFactory23->init fail", th);
        }

        return installed;
    }
}
