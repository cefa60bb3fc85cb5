package unnamed;

import com.dravofen.alibaba.wukong.AppLoginResultModel;

/**
 * WuKong IM login data as service 1029 returns it; the same payload as AppLoginResultModel.
 */
public class IMLoginResult extends AppLoginResultModel {
}
