/*
 * Four selection modes passed to the camera size and rate pickers.
 */
package com.baidu.chatroom.baseui.utils.camera;

enum CalculateType {
    Min,
    Max,
    Larger,
    Lower,
}
