/*
 * Serializable type that declares no fields or methods of its own.
 */
package com.ss.android.evvidex.topic.model;

import java.io.Serializable;

public class TagFollowResult implements Serializable {
}
