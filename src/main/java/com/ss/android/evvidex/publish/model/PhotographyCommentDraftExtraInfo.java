/*
 * Empty Serializable class; serializing it stores no data beyond its type.
 */
package com.ss.android.evvidex.publish.model;

import java.io.Serializable;

public class PhotographyCommentDraftExtraInfo implements Serializable {
}
