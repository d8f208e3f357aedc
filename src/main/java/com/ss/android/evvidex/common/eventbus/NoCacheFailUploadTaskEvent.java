/*
 * Empty serializable event: an instance carries no data, only its type.
 */
package com.ss.android.evvidex.common.eventbus;

import java.io.Serializable;

public class NoCacheFailUploadTaskEvent implements Serializable{
}
