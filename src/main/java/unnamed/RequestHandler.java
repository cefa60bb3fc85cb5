package unnamed;

import com.dravofen.android.base.ApiConnector;

import java.util.Map;

/**
 * 和服务器通讯的接口。It is the ApiConnector of this layer: its result is a ResponseData, so a
 * RequestHandler can be handed to ThreadManger as well as to RequestSender.
 */
public interface RequestHandler extends ApiConnector {

    /**
     * 和服务器通讯
     *
     * @param requestType 请求类型
     * @param param       参数（实体）
     * @param params      其他附加参数
     * @return ResponseData 结果对象
     * @throws Exception
     */
    @Override
    <T> ResponseData sendRequestToServer(int requestType, T param, Map<String, String> params) throws Exception;
}
