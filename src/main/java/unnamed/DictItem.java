package unnamed;

import com.dravofen.base.domain.Dictionary;

/**
 * A dictionary item: the same record as Dictionary.
 */
public class DictItem extends Dictionary {
}
