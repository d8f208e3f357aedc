/*
 * Empty serializable card type that declares no fields or behavior of its own.
 */
package com.ss.android.evvidex.common.model.bean;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class ScoreCard implements Serializable {

}
