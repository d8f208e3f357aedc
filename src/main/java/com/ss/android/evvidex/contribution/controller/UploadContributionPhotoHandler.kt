/*
 * Empty subclass of JsonResponseDirectHandler typed to ImageUploadResultModel; it adds no behavior
 * of its own.
 */
package com.ss.android.evvidex.contribution.controller

import com.ss.android.evvidex.publish.model.ImageUploadResultModel

import platform.http.directhandler.JsonResponseDirectHandler

class UploadContributionPhotoHandler : JsonResponseDirectHandler<ImageUploadResultModel>(){

}
