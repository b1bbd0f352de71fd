package com.baidu.duer.chatroom.account.constants

/**
 * Changing a key name loses any value already stored under the old name.
 */
object PreferenceKeys {

    /**
     * Key of svc lbs in preference
     */
    const val KEY_SVC_LBS = "key_svc_lbs"

    /**
     * Key of account config in preference
     */
    const val KEY_ACCOUNT_CONFIG = "key_account_config"

    /**
     * Key of chat account in preference
     */
    const val KEY_CHAT_ACCOUNT = "key_chat_account"
}
