package com.telvafen.taco.networkaccessor;

/**
 * 接口地址常量类的基类
 */
public class RequestUrl {
}
