/*
 * A plain holder for one account card, with six public string fields, each set from the
 * constructor argument in the same position, unchecked.
 */
package com.landavel.geradordecodiguinff.models;

public class MyAccountModel {
    public String cv_id;
    public String cv_title;
    public String cv_msg;
    public String cv_group;
    public String cv_data;
    public String cv_iv_photo_user;

    public MyAccountModel(String cv_id, String cv_title, String cv_msg, String cv_group, String cv_data, String cv_iv_photo_user) {
        this.cv_id = cv_id;
        this.cv_title = cv_title;
        this.cv_msg = cv_msg;
        this.cv_group = cv_group;
        this.cv_data = cv_data;
        this.cv_iv_photo_user = cv_iv_photo_user;
    }
}
