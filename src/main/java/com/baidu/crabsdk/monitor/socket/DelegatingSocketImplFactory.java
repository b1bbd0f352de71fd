/*
 * Supplies socket implementations, wrapping each in CrabSocketImpl unless the call comes from
 * ServerSocket code. The implementation comes from the wrapped factory when one was given.
 * Otherwise it is taken from a throwaway Socket built while Socket's static factory field is
 * briefly cleared, which yields the default implementation, and the previous factory is then
 * restored.
 */
package com.baidu.crabsdk.monitor.socket;

import com.baidu.crabsdk.core.Assertions;
import com.baidu.crabsdk.core.ReflectUtil;
import com.baidu.crabsdk.core.SdkException;
import com.baidu.crabsdk.log.Logger2;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.SocketImpl;
import java.net.SocketImplFactory;

public final class DelegatingSocketImplFactory implements SocketImplFactory {
    private SocketImplFactory delegateFactory;
    private Class<? extends SocketImpl> socketImplClass;

    public DelegatingSocketImplFactory(Class<? extends SocketImpl> cls) {
        Logger2.info("new CrabSocketImplFactory24:Class");
        this.socketImplClass = cls;
    }

    public DelegatingSocketImplFactory(SocketImplFactory delegate) {
        Logger2.info("new CrabSocketImplFactory24:SocketImplFactory");
        this.delegateFactory = delegate;
    }

    @Override public SocketImpl createSocketImpl() {
        SocketImpl socketImpl = null;
        if (this.delegateFactory != null) {
            socketImpl = this.delegateFactory.createSocketImpl();
        }

        if (socketImpl == null) {
            try {
                // Fields are located by type rather than by name; the static factory field is read
                // and written with a null receiver.
                final Field socketImplFactoryField = ReflectUtil.findFieldByType(Socket.class, SocketImplFactory.class);
                socketImplFactoryField.setAccessible(true);

                // The lock is held across clearing, constructing and restoring, so other code that
                // synchronizes on Socket.class never runs while the field is temporarily null.
                synchronized (Socket.class) {
                    SocketImplFactory factory = (SocketImplFactory) socketImplFactoryField.get(null);
                    socketImplFactoryField.set(null, null);
                    try {
                        Field socketImplField = ReflectUtil.findFieldByType(Socket.class, SocketImpl.class);
                        socketImpl = (SocketImpl) ReflectUtil.getFieldValue(socketImplField, new Socket());
                    } finally {
                        // Restoring in finally puts the previous factory back even when building
                        // the throwaway Socket or reading its field fails; a failure to set it is
                        // caught below as IOException.
                        Socket.setSocketImplFactory(factory);
                    }
                }

            } catch (SdkException e) {
                Logger2.error("createSocketImpl CrabSocketException", e);
            } catch (IllegalAccessException e) {
                Logger2.error("createSocketImpl IllegalAccessException", e);

            } catch (IOException e) {
                Logger2.error("createSocketImpl IOException", e);
            }
        }

        Assertions.check(socketImpl);

        // Server-side implementations are returned unwrapped, as is a null result when every path
        // failed.
        if (socketImpl != null && isServerSocketCall() == false) {
            Logger2.info("CrabSocketImplFactory24->createSocketImpl:new CrabSocketImpl");
            Logger2.info("输出原有的socketImpl: " + socketImpl.getClass().getName());
            socketImpl = new CrabSocketImpl(socketImpl);
        }
        return socketImpl;
    }

    /**
     * Scans the current thread's stack for any frame whose text contains java.net.ServerSocket, so
     * a factory call made while ServerSocket.accept is on the stack returns true. Any exception
     * during the scan gives false.
     */
    private static boolean isServerSocketCall() {
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            for (int i = 0; i < stackTraceElements.length; i++) {
                if (stackTraceElements[i].toString().contains("java.net.ServerSocket")) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger2.info("isServerSocket error");
        }
        return false;
    }

}
