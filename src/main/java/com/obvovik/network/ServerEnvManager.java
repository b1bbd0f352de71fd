package com.obvovik.network;

import android.text.TextUtils;

import com.baidu.chatroom.interfaces.base.ChatRoomConstants;
import com.obvovik.log.Loggers;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class ServerEnvManager {

    private static Logger logger = Loggers.getLogger("ServerEnvManager");

    private static ServerEnv currentEnv = ServerEnv.BD_SAND_BOX;

    /**
     * Keys are the EnvName strings, and lookups are case-sensitive.
     */
    private static final Map<String, ServerEnv> envMap = new HashMap<>();

    private interface EnvName {
        String ENV_ONLINE = "ONLINE";

        String ENV_XY_QA = "XY_QA";

        String ENV_BD_DEV = "BD_DEV";
        String ENV_BD_DEV_05 = "BD_DEV_05";
        String ENV_BD_DEV_07 = "BD_DEV_07";
        String ENV_BD_DEV_08 = "BD_DEV_08";
        /**
         * 沙箱环境
         */
        String ENV_BD_SAND_BOX = "BD_SAND_BOX";

        /**
         *  对外测试环境
         */
        String ENV_PUBLIC_DEV = "PUBLIC_DEV";
    }

    static {
        envMap.put(EnvName.ENV_ONLINE, ServerEnv.ONLINE);
        envMap.put(EnvName.ENV_XY_QA, ServerEnv.XY_QA);
        envMap.put(EnvName.ENV_BD_DEV, ServerEnv.BD_DEV);
        envMap.put(EnvName.ENV_BD_DEV_05, ServerEnv.BD_DEV_05);
        envMap.put(EnvName.ENV_BD_DEV_07, ServerEnv.BD_DEV_07);
        envMap.put(EnvName.ENV_BD_DEV_08, ServerEnv.BD_DEV_08);
        envMap.put(EnvName.ENV_BD_SAND_BOX, ServerEnv.BD_SAND_BOX);
        envMap.put(EnvName.ENV_PUBLIC_DEV, ServerEnv.PUBLIC_DEV);
    }

    /**
     * Static initializers run in textual order, so this must stay below the block that fills
     * envMap. Moved above it, the lookup would return null.
     */
    private static final ServerEnv onlineEnv = envMap.get(EnvName.ENV_ONLINE);

    /**
     * Null or empty names return silently; an unknown name is only logged. A known one makes
     * currentEnv the one server setting (ChatRoomConstants), read when it is picked; the named
     * constant keeps its own URLs.
     */
    public static void setLbsEnv(String env) {
        if (TextUtils.isEmpty(env))
            return;

        ServerEnv picked = envMap.get(env);
        if (picked == null) {
            logger.severe("unknown lbsEnv: " + env);
            return;
        }
        currentEnv = new ServerEnv(ChatRoomConstants.getServer(), ChatRoomConstants.getWebSocketServer());
    }

    /** The environment the SDK was last given (the engine connects to its wsUrl). */
    public static ServerEnv getCurrentEnv() {
        return currentEnv;
    }

    public static ServerEnv getOnlineEnv() {
        return onlineEnv;
    }
}
