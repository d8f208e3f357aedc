/*
 * Event pairing a CreateCommentConfig with an isSubmit flag; the constructor boxes the primitive
 * flag into the Boolean field.
 */
package com.ss.android.evvidex.comment.model;

public class CreateCommentEvent {
    public Boolean isSubmit = false;
    public CreateCommentConfig commentEventModel;
    public CreateCommentEvent(boolean isSubmit,CreateCommentConfig commentEventModel) {
        this.isSubmit = isSubmit;
        this.commentEventModel = commentEventModel;
    }
}
