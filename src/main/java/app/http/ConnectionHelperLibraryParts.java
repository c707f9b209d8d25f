package app.http;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

import app.constraints.ConstraintSnapshot;
import app.constraints.Styleables;
import app.text.ByteReader;
import app.wrappers.ContextHolder;

/**
 * Library code merged into ConnectionHelper: kind 0 reads a binary header, 7 checks for Google Play
 * services and 8 parses a layout's constraint states from XML. Nothing in the app creates a
 * ConnectionHelper of these kinds or uses it as a Holder, so they stay out of the build.
 */
final class ConnectionHelperLibraryParts implements Holder {
    public Object obj;
    public int kind;
    public int readTimeout;
    public int connectTimeout;

    public void ConnectionHelper(Context appContext) {
        this.kind = 7;
        this.connectTimeout = 0;
        this.obj = appContext;
    }

    public void ConnectionHelper(Context context, XmlResourceParser parser) {
        this.kind = 8;
        this.obj = new ArrayList<>();
        this.connectTimeout = -1;
        TypedArray array = context.obtainStyledAttributes(Xml.asAttributeSet(parser), Styleables.STATE);
        int indexCount = array.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = array.getIndex(i);
            if (index == 0) {
                this.readTimeout = array.getResourceId(index, this.readTimeout);
            } else if (index == 1) {
                int resourceId = array.getResourceId(index, this.connectTimeout);
                this.connectTimeout = resourceId;
                String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(resourceId);
                if ("layout".equals(resourceTypeName)) {
                    new ConstraintSnapshot().cloneFrom((ConstraintLayout) LayoutInflater.from(context).inflate(resourceId, null));
                }
            }
        }
        array.recycle();
    }

    public void ConnectionHelper(DeviceActionListener action) {
        this.kind = 0;
        ByteReader reader = action.reader;
        this.obj = reader;
        reader.setPosition(12);
        this.readTimeout = reader.readPositiveInt();
        this.connectTimeout = reader.readPositiveInt();
    }

    @Override
    public boolean isValid() {
        return this.readTimeout != 0;
    }

    @Override
    public int getCount() {
        return this.connectTimeout;
    }

    @Override
    public int getSize() {
        int size = this.readTimeout;
        if (size != 0) {
            return size;
        }
        return ((ByteReader) this.obj).readPositiveInt();
    }

    public synchronized int checkPlayServicesVersion() {
        if (this.connectTimeout != 0) {
            return this.connectTimeout;
        }
        PackageManager pm = ((Context) this.obj).getPackageManager();
        if (ContextHolder.forContext((Context) this.obj).context.getPackageManager().checkPermission("com.google.android.c2dm.permission.SEND", "com.google.android.gms") == -1) {
            Log.e("Metadata", "Google Play services missing or without correct permission.");
            return 0;
        }
        Intent iidIntent = new Intent("com.google.iid.TOKEN_REQUEST");
        iidIntent.setPackage("com.google.android.gms");
        List<ResolveInfo> intentReceivers = pm.queryBroadcastReceivers(iidIntent, 0);
        if (intentReceivers != null && intentReceivers.size() > 0) {
            this.connectTimeout = 2;
            return 2;
        }
        this.connectTimeout = 2;
        return 2;
    }

}
