package app.push;

import bb.b_2;
import fb.c_2;
import fb.e_2;
import fb.o_2;

import okhttp3.ResponseBody;

public interface PushDeviceApi {

    @e_2
    @o_2("msg/phoneMaster/byDevice")
    b_2<ResponseBody> queryByDevice(
            @c_2("pushDevice") String push_token,
            @c_2("notificationDevice") String notification_device,
            @c_2("serviceProvider") int sp
    );
}
