package com.lorvotec.homecircle.untils;

/**
 * 分享相关操作类
 */
public class WeiXinShare {

}
