/*
 * Retrofit interface with one form-encoded POST sending push device, notification device and a
 * provider code, returning the raw response body.
 */
package app.push;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import okhttp3.ResponseBody;

public interface PushDeviceApi {

    @FormUrlEncoded
    @POST("msg/phoneMaster/byDevice")
    Call<ResponseBody> queryByDevice(
            @Field("pushDevice") String pushDevice,
            @Field("notificationDevice") String notificationDevice,
            @Field("serviceProvider") int serviceProvider
    );
}
