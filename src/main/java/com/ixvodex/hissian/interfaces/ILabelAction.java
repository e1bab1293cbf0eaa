package com.ixvodex.hissian.interfaces;

/**
 * 标签模块（客户端未调用任何方法）
 */
public interface ILabelAction {
}
