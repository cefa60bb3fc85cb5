/*
 * Writes a VisibleRegion to a Parcel and rebuilds it as that type's Parcelable.Creator.
 * writeToParcel writes an int and then five parcelables. createFromParcel must read them back in
 * the same order, taking the int as versionCode, then four LatLng values and one LatLngBounds.
 */
package unnamed;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.VisibleRegion;

public class VisibleRegionCreator implements Parcelable.Creator<VisibleRegion> {
   public static void writeToParcel(VisibleRegion region, Parcel parcel, int flags) {
      parcel.writeInt(region.a());
      parcel.writeParcelable(region.b, flags);
      parcel.writeParcelable(region.c, flags);
      parcel.writeParcelable(region.d, flags);
      parcel.writeParcelable(region.e, flags);
      parcel.writeParcelable(region.f, flags);
   }

   @Override
   public VisibleRegion createFromParcel(Parcel parcel) {
      int versionCode = parcel.readInt();
      LatLng first = null;
      LatLng second = null;
      LatLng third = null;
      LatLng fourth = null;
      LatLngBounds bounds = null;

      try {
         // Each read passes the model class's loader so the unparcelled object can be
         // instantiated.
         first = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
         second = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
         third = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
         fourth = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
         bounds = (LatLngBounds) parcel.readParcelable(LatLngBounds.class.getClassLoader());
      } catch (BadParcelableException e) {
         // 已读出的值保留，其余为 null
         ErrorReporter.report(e, "VisibleRegionCreator", "createFromParcel");
      }

      // The region is still built after a failed read, so callers may receive null points or
      // bounds.
      return new VisibleRegion(versionCode, first, second, third, fourth, bounds);
   }

   public VisibleRegion[] newVisibleRegionArray(int size) {
      return new VisibleRegion[size];
   }

   /**
    * Delegates to newVisibleRegionArray, which returns an array of nulls of the requested size.
    */
   @Override
   public VisibleRegion[] newArray(int size) {
      return newVisibleRegionArray(size);
   }

}
