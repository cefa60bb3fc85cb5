package unnamed;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * 好友信息
 */
@Getter
@Setter
public class FriendInfo extends BaseEntity implements Serializable {


    /**
     * 用户id
     */
    private String userId;

    /**
     * 好友id
     */
    private String friendId;

    /**
     * 好友名称
     */
    private String friendName;

    /**
     * openID
     */
    private String openId;

    /**
     * openLongId
     */
    private Long openLongId;

    /**
     * 分类
     */
    private String category;

    /**
     * 印象
     */
    private String impression;

    /**
     * 加入时间
     */
    private Date joinTime;

    /**
     * 头像
     */
    private String face;

}
