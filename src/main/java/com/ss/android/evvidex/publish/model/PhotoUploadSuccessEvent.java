/*
 * Empty class with no fields or methods; an instance carries only its type.
 */
package com.ss.android.evvidex.publish.model;

public class PhotoUploadSuccessEvent {
}
