/*
 * A Serializable Handler whose handleMessage switch has only a default branch, so every message is
 * received and ignored. The implicit super() call ties it to the Looper of the thread that
 * constructs it.
 */
package com.garnera.cathobo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garnera.cathobo.MainApplication;

import java.io.Serializable;

public class BaseClientHandler extends Handler implements Serializable {

    private static final long serialVersionUID = 1L;

    public BaseClientHandler(MainApplication app, Context context) {

    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            default:
                break;

        }

    }
}
