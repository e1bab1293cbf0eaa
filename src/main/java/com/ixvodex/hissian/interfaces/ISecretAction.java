package com.ixvodex.hissian.interfaces;

/**
 * 秘密模块（客户端未调用任何方法）
 */
public interface ISecretAction {
}
