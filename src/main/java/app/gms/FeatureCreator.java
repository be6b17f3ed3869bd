/*
 * Reads a Feature back from a SafeParcel-encoded Parcel for the Parcelable framework. It loops
 * over field headers until the object's end position. Id 1 fills a string, id 2 an int and id 3 a
 * long, and any other id is skipped.
 */
package app.gms;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FeatureCreator implements Parcelable.Creator {
  @Override
  public final Object[] newArray(int size) {
    return new Feature[size];
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    String stringField = null;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int intField = 0;
    // Absent fields keep these defaults: null, 0 and -1.
    long longField = -1;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          stringField = SafeParcelReader.createString(parcel, header);
          break;
        case 2:
          intField = SafeParcelReader.readInt(parcel, header);
          break;
        case 3:
          longField = SafeParcelReader.readLong(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Throws if reading stopped anywhere but the header's end position.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new Feature(stringField, intField, longField);
  }
}
