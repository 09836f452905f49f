/*
 * Stand-in for Firebase Instance ID, which cannot issue a token without Google Play services: one
 * random instance token per install, kept in the app's files, handed out by getToken() and by the
 * Task of getInstanceId(). Only the members that the app calls.
 */
package com.google.firebase.iid;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import apps.yeslink.hkcmi.AppManager;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        Context context = AppManager.getContext();
        File file = context == null ? null : new File(context.getFilesDir(), "instance_id_token");
        if (file != null && file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] data = new byte[(int) file.length()];
                int read = in.read(data);
                return new String(data, 0, Math.max(read, 0), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // Falls through to issuing a token.
            }
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        if (file != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(token.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // The token still holds for this run.
            }
        }
        return token;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String id = getToken();
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return id;
            }
        });
    }
}
