/*
 * Builds SweetAlertDialog instances in three button layouts plus a loading spinner. The layouts
 * are a single confirm button that only closes the dialog, a single confirm button wired to a
 * caller's listener, and a two-button yes/no prompt. Each layout has public overloads that fill in
 * SweetAlertDialog.NORMAL_TYPE when no dialog type is given and false when no cancelable flag is
 * given, then delegate to one private builder. No method calls show(), so the caller must show the
 * returned Dialog and keep the reference if it needs to dismiss it later.
 */
package com.melsaro.smartboardapp.tools;

import android.app.Dialog;
import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melsaro.smartboardapp.R;

/**
 * description :通用对话框工具
 */

public class DialogUtil {

    /**
     * With both defaults applied, this gives a normal-type dialog that the back key cannot close.
     */
    public static Dialog finish(Context context, String message, String closeStr, String buttonStr) {
        return showUpFinishDialog(context, SweetAlertDialog.NORMAL_TYPE, message, closeStr, buttonStr, false);
    }

    public static Dialog finish(Context context, int dialogType,String message, String closeStr, String buttonStr) {
        return showUpFinishDialog(context, dialogType,message, closeStr,buttonStr, false);
    }

    public static Dialog finish(Context context, String message, String closeStr,String buttonStr, boolean cancelable) {
        return showUpFinishDialog(context, SweetAlertDialog.NORMAL_TYPE, message, closeStr, buttonStr,cancelable);
    }

    public static Dialog finish(Context context, int dialogType, String message, String closeStr, String buttonStr,boolean cancelable) {
        return showUpFinishDialog(context, dialogType, message,closeStr, buttonStr, cancelable);
    }

    /**
     * The parameter names do not match how they are used: message becomes the title and closeStr
     * becomes the smaller content text under it.
     */
    private static Dialog showUpFinishDialog(Context context,int dialogType, String message, String closeStr,
                                                    String buttonStr, boolean cancelable) {
        final SweetAlertDialog dialog = new SweetAlertDialog(context,dialogType);
        dialog.setTitleText(message);
        dialog.setContentText(closeStr);
        dialog.setConfirmText(buttonStr);
        // Only the back-key flag is set here, so unlike the listener variant,
        // canceled-on-touch-outside is left at whatever the dialog itself defaults to.
        dialog.setCancelable(cancelable);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The final local dialog, not the callback argument, is dismissed, and nothing
                // else runs, so the caller gets no signal that the button was pressed.
                dialog.dismissWithAnimation();
            }
        });

        return dialog;
    }

    public static Dialog withListener(Context context, String title,String content,String buttonText,SweetAlertDialog.OnSweetClickListener listener){
        return showUpWithListenerDialog(context,SweetAlertDialog.NORMAL_TYPE,title,content, buttonText, listener,false);
    }

    public static Dialog withListener(Context context,int dialogType, String title,String content,String buttonText,SweetAlertDialog.OnSweetClickListener listener){
        return showUpWithListenerDialog(context,dialogType,title,content, buttonText, listener,false);
    }
    public static Dialog withListener(Context context, String title,String content,String buttonText,SweetAlertDialog.OnSweetClickListener listener,boolean cancelable){
        return showUpWithListenerDialog(context,SweetAlertDialog.NORMAL_TYPE,title,content, buttonText, listener,cancelable);
    }

    public static Dialog withListener(Context context,int dialogType, String title,String content,String buttonText,SweetAlertDialog.OnSweetClickListener listener,boolean cancelable){
        return showUpWithListenerDialog(context,dialogType,title,content, buttonText, listener,cancelable);
    }

    /**
     * Again the title goes in message and the content goes in closeStr. No dismiss handler is
     * added, so the supplied listener must close the dialog itself, or the dialog stays open after
     * the confirm button is tapped.
     */
    private static Dialog showUpWithListenerDialog(Context context, int dialogType,String message,String closeStr,
                                                   String buttonStr, SweetAlertDialog.OnSweetClickListener listener,boolean cancelable) {
        final SweetAlertDialog dialog = new SweetAlertDialog(context,dialogType);
        dialog.setTitleText(message);
        dialog.setContentText(closeStr);
        dialog.setConfirmText(buttonStr);
        dialog.setConfirmClickListener(listener);
        dialog.setCancelable(cancelable);
        // The outside-touch behaviour is tied to the same flag as the back key, so a true value
        // lets the user close the dialog either way and skip the listener.
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public static Dialog yesnoDialog(Context context, String title, String content, String sureBtn, String cancelBtn, SweetAlertDialog.OnSweetClickListener sureListener, SweetAlertDialog.OnSweetClickListener cancelListener){
        return showUpYesNoDialog(context,SweetAlertDialog.NORMAL_TYPE, title,content,sureBtn, cancelBtn, sureListener,cancelListener,false);
    }

    public static Dialog yesnoDialog(Context context, int dialogType , String title, String content, String sureBtn, String cancelBtn, SweetAlertDialog.OnSweetClickListener sureListener, SweetAlertDialog.OnSweetClickListener cancelListener){
        return showUpYesNoDialog(context,dialogType, title,content,sureBtn, cancelBtn, sureListener,cancelListener,false);
    }

    public static Dialog yesnoDialog(Context context, String title, String content,String sureBtn, String cancelBtn, SweetAlertDialog.OnSweetClickListener sureListener, SweetAlertDialog.OnSweetClickListener cancelListener, boolean cancelable){
        return showUpYesNoDialog(context,SweetAlertDialog.NORMAL_TYPE, title,content,sureBtn, cancelBtn, sureListener,cancelListener,cancelable);
    }

    public static Dialog yesnoDialog(Context context,int dialogType, String title, String content,String sureBtn, String cancelBtn, SweetAlertDialog.OnSweetClickListener sureListener, SweetAlertDialog.OnSweetClickListener cancelListener, boolean cancelable){
        return showUpYesNoDialog(context,dialogType, title,content,sureBtn, cancelBtn, sureListener,cancelListener,cancelable);
    }

    /**
     * The confirm and cancel buttons each get their own caller listener, and this builder adds no
     * dismissal of its own, so each listener decides whether the dialog closes.
     */
    private static Dialog showUpYesNoDialog(Context context,int dialogType, String title, String content, String sureBtn, String cancelBtn, SweetAlertDialog.OnSweetClickListener sureListener, SweetAlertDialog.OnSweetClickListener cancelListener, boolean cancelable) {
        final SweetAlertDialog dialog = new SweetAlertDialog(context,dialogType);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        // Forces the content line to be visible even when the type or the library defaults would
        // hide it.
        dialog.showContentText(true);
        dialog.setCancelable(cancelable);
        //设置你的操作事项
        dialog.setConfirmText(sureBtn);
        dialog.setConfirmClickListener(sureListener);

        // Setting cancel text is what gives the dialog its second button beside the confirm
        // button.
        dialog.setCancelText(cancelBtn);
        dialog.setCancelClickListener(cancelListener);
        return dialog;
    }

    /**
     * This is a spinner with the shared loading title. Both the back key and outside touches are
     * disabled, so the code that created it must dismiss the returned dialog when its work ends.
     */
    public static Dialog showProgressDialog(Context context) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        // The bar colour comes from the app's primary_text colour resource, so a theme change to
        // that resource also changes the spinner colour.
        pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.primary_text));
        pDialog.setTitleText(context.getString(R.string.loading));
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        return pDialog;
    }

    /**
     * Only the back key follows the cancelable argument. Outside touches are always ignored, so
     * passing true lets the user back out but not tap away.
     */
    public static Dialog showProgressDialog(Context context, boolean cancelable) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.primary_text));
        pDialog.setTitleText(context.getString(R.string.loading));
        pDialog.setCancelable(cancelable);
        pDialog.setCanceledOnTouchOutside(false);
        return pDialog;
    }

}
