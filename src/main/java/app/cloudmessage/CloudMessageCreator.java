package app.cloudmessage;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cloudmessaging.CloudMessage;

public final class CloudMessageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = s4.a_2.L(parcel);
        Intent intent = null;
        while (parcel.dataPosition() < end) {
            int header = s4.a_2.C(parcel);
            // field 1 holds the wrapped intent; everything else is skipped
            if (s4.a_2.v(header) != 1) {
                s4.a_2.K(parcel, header);
            } else {
                intent = s4.a_2.o(parcel, header, Intent.CREATOR);
            }
        }
        s4.a_2.u(parcel, end);
        // if field 1 never appears, the message is built with a null intent
        return new CloudMessage(intent);
    }

    @Override
    public final Object[] newArray(int i) {
        // typed as CloudMessage so the array can hold what createFromParcel returns
        return new CloudMessage[i];
    }
}
