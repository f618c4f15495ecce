package com.callarel.bridge.data.entity;

/**
 * 文件属性
 */
public class BridgeFileAttribute {
}
