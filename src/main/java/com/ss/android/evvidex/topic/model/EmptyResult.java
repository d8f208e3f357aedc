package com.ss.android.evvidex.topic.model;

import java.io.Serializable;

/**
 * 类描述：空的回复结果，占位用
 */
public class EmptyResult implements Serializable {

}
