// Stand-in for Smart Lock's Credential: a saved sign-in (id, account type, name, picture).
package com.google.android.gms.auth.api.credentials;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Credential implements Parcelable {
    public static final String EXTRA_KEY = "com.google.android.gms.credentials.Credential";

    private String id, accountType, name;
    private Uri picture;

    public String getId() { return id; }
    public String getAccountType() { return accountType; }

    public static class Builder {
        private final Credential c = new Credential();
        public Builder(String id) { c.id = id; }
        public Builder setAccountType(String type) { c.accountType = type; return this; }
        public Builder setName(String name) { c.name = name; return this; }
        public Builder setProfilePictureUri(Uri uri) { c.picture = uri; return this; }
        /**
         * Returns the builder's single Credential, so setters called after build still change it;
         * the SDK makes a new Credential on each build.
         */
        public Credential build() { return c; }
    }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeString(id); out.writeString(accountType); out.writeString(name); out.writeParcelable(picture, flags);
    }
    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override public Credential createFromParcel(Parcel in) {
            Credential c = new Builder(in.readString()).setAccountType(in.readString()).setName(in.readString()).build();
            c.picture = in.readParcelable(Uri.class.getClassLoader());
            return c;
        }
        @Override public Credential[] newArray(int n) { return new Credential[n]; }
    };
}
