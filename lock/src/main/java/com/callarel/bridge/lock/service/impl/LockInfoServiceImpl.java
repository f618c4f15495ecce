/*
 * Identifies this process by local host address and configured port, and judges whether a lock's
 * owning server still runs. isSelfServerInfo compares a stored pair with the local values by
 * string form; isLive accepts the local server at once and otherwise probes the owner with a TCP
 * connect bounded by one second.
 */
package com.callarel.bridge.lock.service.impl;

import com.callarel.bridge.lock.entity.LockInfo;
import com.callarel.bridge.lock.service.ILockInfoService;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class LockInfoServiceImpl implements ILockInfoService {

    private static final String HOST = "host";

    private static final String PORT = "port";

    /**
     * 探测加锁服务器的连接超时（毫秒）
     */
    private static final int CONNECT_TIMEOUT = 1000;

    @Value("${callarel.lock.prefix:callarel:lock}")
    private String lockPrefix;

    @Value("${server.port:8080}")
    private String port;

    @Override
    public Map<String, Object> selfServerInfo() {
        Map<String, Object> serverInfo = new HashMap<>();
        serverInfo.put(HOST, getHostAddress());
        serverInfo.put(PORT, port);
        return serverInfo;
    }

    @Override
    public boolean isLive(LockInfo lockInfo) {
        Map<String, Object> serverInfo = lockInfo.getServerInfo();
        if (isSelfServerInfo(serverInfo)) {
            return true;
        }
        // 能建立连接即认为加锁的服务器仍在运行，缺少地址时连接失败
        try (Socket socket = new Socket()) {
            // A null map or a non-numeric port throws here too, and the catch turns it into false.
            socket.connect(new InetSocketAddress(String.valueOf(serverInfo.get(HOST)), Integer.parseInt(String.valueOf(serverInfo.get(PORT)))), CONNECT_TIMEOUT);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isSelfServerInfo(Map<String, Object> serverInfo) {
        // String forms are compared, so a port stored as Integer 18080 or as text matches; a null
        // map is never self.
        return serverInfo != null
                && getHostAddress().equals(String.valueOf(serverInfo.get(HOST)))
                && port.equals(String.valueOf(serverInfo.get(PORT)));
    }

    @Override
    public String getLockPrefix() {
        return lockPrefix;
    }

    private String getHostAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            // Used when the local host name cannot be resolved.
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }
}
