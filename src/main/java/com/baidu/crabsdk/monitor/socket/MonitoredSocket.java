/*
 * Wraps the platform plain socket implementation so that every TCP connect is timed and its
 * outcome reported, while close, stream and option calls go straight to the superclass. Each
 * connect overload reads host, ip and port as far as it can and times super.connect with
 * wall-clock millis. It bumps the shared CrabSDK.failTimes counter on IOException and calls report
 * with status 1 or -1 before returning or rethrowing. report filters by host whitelist, monitor
 * state and WiFi before it builds a SocketRecord.
 */
package com.baidu.crabsdk.monitor.socket;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.crabsdk.core.ReflectUtil;
import com.baidu.crabsdk.core.SocketMonitor;
import com.baidu.crabsdk.core.model.SignalRecord;
import com.baidu.crabsdk.core.model.SocketRecord;
import com.baidu.crabsdk.log.Logger2;
import com.baidu.crabsdk.util.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PlainSocketImpl;
import java.net.SocketAddress;
import java.net.SocketException;

public final class MonitoredSocket 
extends PlainSocketImpl {
    // Records a connection result; only whitelisted hosts on WiFi are kept while the monitor is enabled.
    private static void report(String host, int port, String ip, int status, long startTime, long endTime, int duration, String errorMessage) {
        // This runs before the whitelist and enable checks, so these shared SignalRecord fields
        // update even when the data is dropped afterwards; via connect(String,int) the stored ip
        // is "".
        if ((status == 1) && (host.equals("vse.sdk.example"))) {
            SignalRecord.vseIp = ip;
            SignalRecord.vseDuration = duration;
        }
        if (!ReflectUtil.whitelistHosts.contains(host)) {
            Logger2.w("Drop this data because of the host! " + host);
            return;
        }
        if (!SocketMonitor.initialized) {
            Logger2.w("Socket monitor is not enabled!");
            return;
        }
        String netType = NetworkUtil.getNetType();
        if (netType.equals("WIFI")) {
            // failTimes is reset only here, so failures add up across hosts and networks until a
            // whitelisted success on WiFi while the monitor is enabled. Example: three failed
            // connects followed by such a success pass 3 to setFailTimes and leave the counter at
            // 0.
            if (status == 1) {
                SocketMonitor.setFailTimes(CrabSDK.failTimes);
                CrabSDK.failTimes = 0;
            }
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
            return;
        }
        Logger2.w("drop this data because netType is not wifi! ");
    }


  @Override
  public final void close() throws IOException {
    try
    {
      super.close();
      return;
    }
    catch (IOException ioException)
    {
      Logger2.e("PlainSocketImpl close IOException!!!", ioException);
      throw ioException;
    }
    catch (Exception exception)
    {
      Logger2.e("PlainSocketImpl close error!!!", exception);
      throw exception;
    }
  }


  @Override
  public final void connect(String host, int port) throws IOException {
    // Wall-clock time, so a clock change during the connect can skew duration or make it negative.
    long startTime = System.currentTimeMillis();
    Logger2.d("connect1:" + startTime);
    try
    {
      super.connect(host, port);

      long endTime = System.currentTimeMillis();
      // The cast to int keeps the low 32 bits; a difference above about 24.8 days would wrap.
      int duration = (int)(endTime - startTime);

      Logger2.d("tcp1 success! host:" + host + "; ip:" + "" + "; port:" + port + "; duration=" + duration + "; failTimes=" + CrabSDK.failTimes);
      // This overload has no resolved address, so ip is reported as "".
      report(host, port, "", 1, startTime, endTime, duration, "");
      return;
    }
    catch (IOException ioException)
    {
      Logger2.e("tcp connect1 error!", ioException);
      // Incremented for every IOException, before report applies its host filter.
      CrabSDK.failTimes += 1;

      long endTime = System.currentTimeMillis();
      int duration = (int)(endTime - startTime);

      Logger2.d("tcp1 failed! host:" + host + "; ip:" + "" + "; port:" + port + "; duration=" + duration + "; failTimes=" + CrabSDK.failTimes);

      // Reported before rethrowing; the caller still receives the original exception.
      report(host, port, "", -1, startTime, endTime, duration, ioException.toString());

      throw ioException;
    }
    catch (Exception exception)
    {
      // Non-IO exceptions are printed and rethrown; nothing is reported.
      exception.printStackTrace();
      throw exception;
    }
  }


  @Override
  public final void connect(InetAddress address, int port) throws IOException {
    // Empty defaults cover a null address; the connect itself still goes to super with null.
    String hostName = "";
    String hostAddress = "";
    if (address != null)
    {
      // getHostName may do a reverse lookup when the address was built from an IP literal; it runs
      // before startTime, so its cost is not counted in duration.
      hostName = address.getHostName();
      hostAddress = address.getHostAddress();
    }
    long startTime = System.currentTimeMillis();
    Logger2.d("connect2:" + startTime);
    try
    {
      super.connect(address, port);

      long endTime = System.currentTimeMillis();
      int duration = (int)(endTime - startTime);

      Logger2.d("tcp2 success! host:" + hostName + "; ip:" + hostAddress + "; port:" + port + "; duration=" + duration + "; failTimes=" + CrabSDK.failTimes);

      report(hostName, port, hostAddress, 1, startTime, endTime, duration, "");
      return;
    }
    catch (IOException ioException)
    {
      Logger2.e("tcp2 connect2 error!", ioException);
      CrabSDK.failTimes += 1;

      long endTime = System.currentTimeMillis();
      int duration = (int)(endTime - startTime);

      Logger2.d("tcp2 failed! host:" + hostName + "; ip:" + hostAddress + "; port:" + port + "; duration=" + duration + "; failTimes=" + CrabSDK.failTimes);

      report(hostName, port, hostAddress, -1, startTime, endTime, duration, ioException.toString());
      throw ioException;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      throw exception;
    }
  }


  @Override
  public final void connect(SocketAddress address, int timeout) throws IOException {
    String host = "";
    String ip = "";
    // Host and ip stay "" and port stays 0 for a non-InetSocketAddress. If getAddress() returns
    // null for an unresolved address, the NullPointerException is caught after host was set,
    // leaving ip "" and port 0.
    int port = 0;
    if (address != null) {
      try
      {
        if ((address instanceof InetSocketAddress))
        {
          InetSocketAddress inetSocketAddress = (InetSocketAddress)address;

          host = inetSocketAddress.getHostName();
          ip = inetSocketAddress.getAddress().getHostAddress();

          port = inetSocketAddress.getPort();
        }
      }catch (Exception lookupException)
      {
        Logger2.e("get host ip port error!");
      }
    }

    // Unlike the other overloads, this one writes no start log line; timing still begins after the
    // lookup above.
    long startTime = System.currentTimeMillis();
    try
    {
      super.connect(address, timeout);

      long endTime = System.currentTimeMillis();
      int duration = (int)(endTime - startTime);

      Logger2.d("tcp3 success! host:" + host + "; ip:" + ip + "; port:" + port + "; duration=" + duration + "; failTimes=" + CrabSDK.failTimes);

      report(host, port, ip, 1, startTime, endTime, duration, "");
      return;
    }
    catch (IOException ioException)
    {
      Logger2.e("tcp3 connect3 error!", ioException);
      CrabSDK.failTimes += 1;

      long endTime = System.currentTimeMillis();
      int duration = (int)(endTime - startTime);

      Logger2.d("tcp3 failed! host:" + host + "; ip:" + ip + "; port:" + port + "; duration=" + duration + "; failTimes=" + CrabSDK.failTimes);

      report(host, port, ip, -1, startTime, endTime, duration, ioException.toString());
      throw ioException;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      throw exception;
    }
  }


  /**
   * Pass-through overrides: stream and option calls add no monitoring.
   */
  @Override
  public final InputStream getInputStream() throws IOException
  {
    return super.getInputStream();
  }


  @Override
  public final Object getOption(int optionId) throws SocketException {
    return super.getOption(optionId);
  }


  @Override
  public final OutputStream getOutputStream() throws IOException {
    return super.getOutputStream();
  }


  @Override
  public final void setOption(int optionId, Object value) throws SocketException {
    super.setOption(optionId, value);
  }
}
