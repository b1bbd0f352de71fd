/*
 * Wraps another SocketImpl and passes socket operations on to it, mostly through reflection, while
 * timing the three connect overloads and reporting each result. The static block looks up four
 * protected SocketImpl fields and twenty methods once. Each instance call goes through
 * invokeMethod, which copies this object's address, fd, localport and port into the delegate,
 * invokes the method stored at a fixed array slot, and copies the fields back afterwards so both
 * objects stay in step. Connect results go to reportSocketData, which filters by host whitelist,
 * monitor state and network type before saving a SocketRecord. getOption, setOption and toString
 * call the delegate directly.
 */
package com.baidu.crabsdk.monitor.socket;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.crabsdk.util.NetworkUtil;
import com.baidu.crabsdk.core.ReflectUtil;
import com.baidu.crabsdk.core.SdkException;
import com.baidu.crabsdk.core.SdkRuntimeException;
import com.baidu.crabsdk.core.SocketMonitor;
import com.baidu.crabsdk.core.model.SignalRecord;
import com.baidu.crabsdk.core.model.SocketRecord;
import com.baidu.crabsdk.log.Logger2;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;

public final class CrabSocketImpl extends SocketImpl {
    /**
     * Reflective handles to SocketImpl's protected fields, filled by the static block; initialized
     * and initError record whether that lookup worked.
     */
    private static Field addressField;
    private static Throwable initError;
    private static boolean initialized;
    private static Field localPortField;
    private static Field fdField;
    private static Field portField;
    /**
     * Indexed by the slot numbers the static block assigns, for example 4 is connect(InetAddress,
     * int); each override passes its matching slot number, so this order and the overrides must
     * change together.
     */
    private static Method[] socketMethods = new Method[20];

    /**
     * The wrapped implementation that does the real socket work; set once in the constructor and
     * never null.
     */
    private SocketImpl delegate;

    /**
     * Rejects a null delegate, then copies the delegate's current field values so the inherited
     * fields start out matching it.
     */
    public CrabSocketImpl(SocketImpl socketImpl) {
        if (socketImpl == null) {
            throw new NullPointerException("delegate was null");
        }
        delegate = socketImpl;
        syncFieldsFromDelegate();
    }

    /**
     * Pulls the delegate's four protected fields into this object's inherited ones; reflection
     * failures here are wrapped in SdkRuntimeException.
     */
    private void syncFieldsFromDelegate() {
        try {
            address = (InetAddress) addressField.get(delegate); // socket address
            fd = (FileDescriptor) fdField.get(delegate); // socket fd
            localport = localPortField.getInt(delegate); // socket local port
            port = portField.getInt(delegate); // socket remote port
        } catch (IllegalArgumentException e) {
            throw new SdkRuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new SdkRuntimeException(e);
        }
    }

    /**
     * Used by overrides that declare no checked exception: runtime exceptions pass through
     * unchanged, and any checked exception, IOException included, is wrapped in
     * SdkRuntimeException.
     */
    private <T> T invokeMethodUnchecked(int index, Object[] args) {
        try {
            return invokeMethod(index, args);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SdkRuntimeException(e);
        }

    }

    /**
     * Used by overrides that declare IOException: IOException and runtime exceptions are rethrown
     * unchanged, and other checked exceptions are wrapped in SdkRuntimeException.
     */
    private Object invokeMethodIo(int index, Object[] args) throws IOException {
        try {
            return invokeMethod(index, args);
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SdkRuntimeException(e);
        }
    }


    /**
     * Pushes this wrapper's fields into the delegate, calls socketMethods[index] on it with args,
     * and returns the result cast to T; the finally block pulls the fields back however the call
     * ends.
     */
    private <T> T invokeMethod(int index, Object[] args) throws Exception {
        try {
            // A failed push is only logged, so the call still goes ahead with whatever values the
            // delegate already held.
            addressField.set(delegate, address);
            fdField.set(delegate, fd);
            localPortField.setInt(delegate, localport);
            portField.setInt(delegate, port);
        } catch (IllegalArgumentException e) {
            Logger2.error("IllegalArgumentException error!", e);
        } catch (IllegalAccessException e) {
            Logger2.error("IllegalAccessException error!", e);
        }
        try {
            // Reflection and cast problems are logged and return null, so callers get null rather
            // than an exception; available() checks for this case.
            return (T) socketMethods[index].invoke(delegate, args);
        } catch (IllegalArgumentException e) {
            Logger2.error("IllegalArgumentException error!", e);
            return null;
        } catch (IllegalAccessException e) {
            Logger2.error("IllegalAccessException error!", e);
            return null;
        } catch (InvocationTargetException e) {
            // An exception thrown inside the delegate's method arrives wrapped. Unwrapping it lets
            // an IOException from connect reach the connect overrides' catch blocks unchanged.
            // Errors are logged as fatal and, like other throwables that are not Exceptions, are
            // wrapped in SdkException.
            Throwable targetException = e.getTargetException();
            if (targetException == null) {
                throw new SdkRuntimeException(e);
            }
            if (targetException instanceof Exception) {
                throw ((Exception) targetException);
            }
            if (targetException instanceof Error) {
                Logger2.fatal("fetal ERROR!!");
            }
            throw new SdkException(targetException);
        } catch (ClassCastException e) {
            Logger2.error("ClassCastException error!", e);
            return null;
        } catch (Exception e) {
            Logger2.error("Exception error!", e);
            return null;
        } finally {
            // called methods will modify our fields, so synchronize them back here
            syncFieldsFromDelegate();
        }
    }

    /**
     * Reports the result of a connect attempt; only whitelisted hosts on WiFi are recorded.
     */
    private static void reportSocketData(String host, int port, String ip, int status, long startTime, long endTime, int duration, String errorMessage) {


        // A successful connect to host "probe.example" stores its ip and duration in SignalRecord
        // before any filtering, so this happens even when the record itself is later dropped.
        if (status == 1 && host.equals("probe.example")) {
            SignalRecord.vseIp = ip;
            SignalRecord.vseDuration = duration;
        }

        // Only hosts in ReflectUtil.whitelistHosts go any further; all others are logged and
        // dropped.
        if (!ReflectUtil.whitelistHosts.contains(host)) {
            Logger2.warn("Drop this data because of the host! " + host);
            return;
        }

        // feature enabled
        if (!SocketMonitor.initialized) {
            Logger2.warn("Socket monitor is not enabled!");
            return;
        }

        // A record is saved only when the network type string equals "WIFI"; any other type is
        // logged and dropped.
        String netType = NetworkUtil.getNetworkType();
        if (netType.equals("WIFI")) {
            // On success, the failure count gathered since the last success is handed to
            // SocketMonitor and then reset. For example, two failed connects followed by a success
            // pass 2 and leave failTimes at 0.
            if (status == 1) {
                SocketMonitor.setFailTimes(CrabSDK.failTimes);
                CrabSDK.failTimes = 0;
            }
            // Status is 1 for success and -1 for failure, and errorMessage is empty on success.
            SocketRecord record = new SocketRecord();
            record.setDuration(duration);
            record.setHost(host);
            record.setPort(port);
            record.setIp(ip);
            record.setStatus(status);
            record.setStartTime(startTime);
            record.setEndTime(endTime);
            record.setErrorMessage(errorMessage);
            ReflectUtil.saveRecord(record);
        } else {
            Logger2.warn("drop this data because netType is not wifi! ");
        }
    }

    static {
        // Default name for the NoSuchFieldException branch; it stays "port" when the first three
        // fields resolved but port did not.
        String field = "port";
        try {
            // getDeclaredField and getDeclaredMethod look only at SocketImpl itself. Every lookup
            // must succeed; otherwise a catch below sets initialized to false and stores
            // initError.
            addressField = SocketImpl.class.getDeclaredField("address");
            fdField = SocketImpl.class.getDeclaredField("fd");
            localPortField = SocketImpl.class.getDeclaredField("localport");
            portField = SocketImpl.class.getDeclaredField("port");

            ReflectUtil.makeAccessible(new AccessibleObject[]{addressField, fdField, localPortField, portField});


            // The slot numbers assigned here are the indices the overrides below pass to
            // invokeMethod.
            socketMethods[0] = SocketImpl.class.getDeclaredMethod("accept", SocketImpl.class);
            socketMethods[1] = SocketImpl.class.getDeclaredMethod("available");
            socketMethods[2] = SocketImpl.class.getDeclaredMethod("bind", InetAddress.class, int.class);
            socketMethods[3] = SocketImpl.class.getDeclaredMethod("close");
            socketMethods[4] = SocketImpl.class.getDeclaredMethod("connect", InetAddress.class, int.class);
            socketMethods[5] = SocketImpl.class.getDeclaredMethod("connect", SocketAddress.class, int.class);
            socketMethods[6] = SocketImpl.class.getDeclaredMethod("connect", String.class, int.class);
            socketMethods[7] = SocketImpl.class.getDeclaredMethod("create", boolean.class);
            socketMethods[8] = SocketImpl.class.getDeclaredMethod("getFileDescriptor");
            socketMethods[9] = SocketImpl.class.getDeclaredMethod("getInetAddress");
            socketMethods[10] = SocketImpl.class.getDeclaredMethod("getInputStream");
            socketMethods[11] = SocketImpl.class.getDeclaredMethod("getLocalPort");
            socketMethods[12] = SocketImpl.class.getDeclaredMethod("getOutputStream");
            socketMethods[13] = SocketImpl.class.getDeclaredMethod("getPort");
            socketMethods[14] = SocketImpl.class.getDeclaredMethod("listen", int.class);
            socketMethods[15] = SocketImpl.class.getDeclaredMethod("sendUrgentData", int.class);
            socketMethods[16] = SocketImpl.class.getDeclaredMethod("setPerformancePreferences", int.class, int.class, int.class);
            socketMethods[17] = SocketImpl.class.getDeclaredMethod("shutdownInput");
            socketMethods[18] = SocketImpl.class.getDeclaredMethod("shutdownOutput");
            socketMethods[19] = SocketImpl.class.getDeclaredMethod("supportsUrgentData");

            ReflectUtil.makeAccessible(socketMethods);

            initialized = true;
        } catch (SecurityException e) {
            initialized = false;
            Logger2.error("Static Init Block SecurityException", e);
            initError = e;
        } catch (NoSuchMethodException e) {
            initialized = false;
            // Lookups run in slot order, so the first null slot names the method that failed. For
            // example, if slot 7 is the first null, the message reads "Bad method: 7". If no slot
            // is null, the default 20 is reported.
            int missing = 20;
            for (int slot = 0; slot < 20; slot++) {
                if (socketMethods[slot] == null) {
                    missing = slot;
                    break;
                }
            }
            Logger2.error("Bad method: " + missing, e);
            initError = new SdkException("Bad method: " + missing, e);
        } catch (NoSuchFieldException e) {
            initialized = false;
            // Fields are looked up in a fixed order, so the first null one identifies the field
            // that was missing.
            if (addressField == null) {
                field = "sddress";
            } else if (fdField == null) {
                field = "fd";
            } else if (localPortField == null) {
                field = "localport";
            } else if (portField != null) {
                field = "unknown";
            }
            Logger2.error("No such field: " + field, e);
            initError = new SdkException("No such field: " + field, e);
        } catch (Throwable th) {
            initialized = false;
            Logger2.error("Static Init Block Throwable", th);
            initError = th;
        }
    }

    @Override protected void accept(SocketImpl socket) throws IOException {
        invokeMethodIo(0, new Object[]{socket});
    }


    /**
     * Slot 1; a null result, meaning a logged reflection failure, becomes SdkRuntimeException
     * instead of a default count.
     */
    @Override protected int available() throws IOException {
        Integer valueOf = (Integer) invokeMethodIo(1, new Object[0]);
        if (valueOf != null) {
            return valueOf.intValue();
        }
        throw new SdkRuntimeException("Received dataSource null Integer", (byte) 0);
    }


    @Override protected void bind(InetAddress inetAddress, int port) throws IOException {
        invokeMethodIo(2, new Object[]{inetAddress, Integer.valueOf(port)});
    }

    /**
     * The log line is written only if close returned without throwing.
     */
    @Override protected void close() throws IOException {
        invokeMethodIo(3, new Object[0]);
        Logger2.info("CrabSocketImpl -> close()");
    }


    @Override protected void connect(String host, int port) throws IOException {
        // Wall-clock millis, narrowed to int. Example: start 1000 and end 1250 give duration 250.
        // An IOException increments the global failure count, is reported with -1 and its text,
        // and is then rethrown. Other exceptions are printed and rethrown.
        long timestampStart = System.currentTimeMillis();
        int duration;
        try {
            // Slot 6; the reported ip is empty because only the host name is known at this point.
            invokeMethodIo(6, new Object[]{host, port});
            long timestampEnd = System.currentTimeMillis();
            duration = (int) (timestampEnd - timestampStart);
            // Logging comes before reporting, so the logged failTimes is the value before
            // reportSocketData may reset it.
            Logger2.info("24tcp1 success! host:" + host + "; ip:; port:" + port + "; duration=" + duration + "; failTimes=" + CrabSDK.failTimes);
            reportSocketData(host, port, "", 1, timestampStart, timestampEnd, duration, "");
        } catch (IOException e) {
            Logger2.error("24tcp connect1 error!", e);
            // The count is raised before logging and reporting, so the logged failTimes includes
            // this attempt.
            CrabSDK.failTimes++;
            long timestampEnd = System.currentTimeMillis();
            duration = (int) (timestampEnd - timestampStart);
            Logger2.info("24tcp1 failed! host:" + host + "; ip:; port:" + port + "; duration=" + duration + "; failTimes=" + CrabSDK.failTimes);
            reportSocketData(host, port, "", -1, timestampStart, timestampEnd, duration, e.toString());
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Host and ip both come from the InetAddress, and a null address leaves both empty.
     * getHostName can trigger a reverse lookup, and that happens before timing starts, so its time
     * is not part of the measured duration.
     */
    @Override protected void connect(InetAddress inetAddress, int port) throws IOException {
        String ip = "";
        String host = "";
        if (inetAddress != null) {
            host = inetAddress.getHostName();
            ip = inetAddress.getHostAddress();
        }
        long timestampStart = System.currentTimeMillis();
        int duration;
        try {
            invokeMethodIo(4, new Object[]{inetAddress, port});
            long timestampEnd = System.currentTimeMillis();
            duration = (int) (timestampEnd - timestampStart);
            Logger2.info("24tcp2 success! host:" + host + "; ip:" + ip + "; port:" + port + "; duration=" + duration + "; failTimes=" + CrabSDK.failTimes);
            reportSocketData(host, port, ip, 1, timestampStart, timestampEnd, duration, "");
        } catch (IOException e) {
            Logger2.error("24tcp2 connect2 error!", e);
            CrabSDK.failTimes++;
            long timestampEnd = System.currentTimeMillis();
            duration = (int) (timestampEnd - timestampStart);
            Logger2.info("24tcp2 failed! host:" + host + "; ip:" + ip + "; port:" + port + "; duration=" + duration + "; failTimes=" + CrabSDK.failTimes);
            reportSocketData(host, port, ip, -1, timestampStart, timestampEnd, duration, e.toString());
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * The second parameter is the connect timeout passed on to the delegate, not a measured time;
     * the measured time goes into timeDuration.
     */
    @Override protected void connect(SocketAddress socketAddress, int duration) throws IOException {
        String ip = "";
        String host = "";
        int port = 0;
        if (socketAddress != null) {
            try {
                // Only InetSocketAddress yields host, ip and port. Any other SocketAddress, or an
                // exception while reading them (such as an unresolved address whose getAddress()
                // is null), leaves the empty defaults and port 0.
                if (socketAddress instanceof InetSocketAddress) {
                    InetSocketAddress inetSocketAddress = (InetSocketAddress) socketAddress;
                    host = inetSocketAddress.getHostName();
                    ip = inetSocketAddress.getAddress().getHostAddress();
                    port = inetSocketAddress.getPort();
                }
            } catch (Exception e) {
                Logger2.error("get host ip port error!", e);
            }
        }
        long timestampStart = System.currentTimeMillis();
        int timeDuration;
        try {
            // Slot 5; the original socketAddress and timeout are passed on unchanged.
            invokeMethodIo(5, new Object[]{socketAddress, duration});
            long timestampEnd = System.currentTimeMillis();
            timeDuration = (int) (timestampEnd - timestampStart);
            Logger2.info("24tcp3 success! host:" + host + "; ip:" + ip + "; port:" + port + "; duration=" + timeDuration + "; failTimes=" + CrabSDK.failTimes);
            reportSocketData(host, port, ip, 1, timestampStart, timestampEnd, timeDuration, "");
        } catch (IOException e) {
            Logger2.error("24tcp3 connect3 error!", e);
            CrabSDK.failTimes++;
            long timestampEnd = System.currentTimeMillis();
            timeDuration = (int) (timestampEnd - timestampStart);
            Logger2.info("24tcp3 failed! host:" + host + "; ip:" + ip + "; port:" + port + "; duration=" + timeDuration + "; failTimes=" + CrabSDK.failTimes);
            reportSocketData(host, port, ip, -1, timestampStart, timestampEnd, timeDuration, e.toString());
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Slot 7; true asks the delegate for a stream socket and false for a datagram socket.
     */
    @Override protected void create(boolean stream) throws IOException {
        invokeMethodIo(7, new Object[]{stream});
    }

    /**
     * Getters without checked exceptions use invokeMethodUnchecked, so a checked exception from
     * the delegate surfaces as SdkRuntimeException.
     */
    @Override protected FileDescriptor getFileDescriptor() {
        return (FileDescriptor) invokeMethodUnchecked(8, new Object[0]);
    }

    @Override protected InetAddress getInetAddress() {
        return (InetAddress) invokeMethodUnchecked(9, new Object[0]);
    }

    @Override protected InputStream getInputStream() throws IOException {
        return (InputStream) invokeMethodIo(10, new Object[0]);
    }

    @Override protected int getLocalPort() {
        return ((Integer) invokeMethodUnchecked(11, new Object[0])).intValue();
    }

    /**
     * getOption and setOption are public on SocketImpl, so they call the delegate directly; the
     * inherited fields are not synchronized for these two calls.
     */
    @Override public Object getOption(int option) throws SocketException {
        return delegate.getOption(option);
    }

    @Override protected OutputStream getOutputStream() throws IOException {
        return (OutputStream) invokeMethodIo(12, new Object[0]);
    }

    @Override protected int getPort() {
        return ((Integer) invokeMethodUnchecked(13, new Object[0])).intValue();
    }


    @Override protected void listen(int backlog) throws IOException {
        invokeMethodIo(14, new Object[]{backlog});
    }


    @Override protected void sendUrgentData(int data) throws IOException {
        invokeMethodIo(15, new Object[]{data});
    }

    @Override public void setOption(int socketOption, Object object) throws SocketException {
        delegate.setOption(socketOption, object);
    }

    @Override protected void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
        invokeMethodUnchecked(16, new Object[]{connectionTime, latency, bandwidth});
    }

    @Override protected void shutdownInput() throws IOException {
        invokeMethodIo(17, new Object[0]);
        // Logged only after the shutdown returned normally.
        Logger2.info("CrabPlainSocketImpl -> shutdownInput17 关闭stream连接！");
    }

    @Override protected void shutdownOutput() throws IOException {
        invokeMethodIo(18, new Object[0]);
        Logger2.info("CrabPlainSocketImpl -> shutdownInput18 关闭stream连接！");
    }

    @Override protected boolean supportsUrgentData() {
        return ((Boolean) invokeMethodUnchecked(19, new Object[0])).booleanValue();
    }

    /**
     * Returns the delegate's description, so the wrapper prints the same as the socket it wraps.
     */
    @Override public String toString() {
        return delegate.toString();
    }
}
