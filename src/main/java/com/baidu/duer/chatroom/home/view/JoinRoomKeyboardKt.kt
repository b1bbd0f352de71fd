package com.baidu.duer.chatroom.home.view
