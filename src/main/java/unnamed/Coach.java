package unnamed;

import com.dravofen.tm.hr.domain.Human;

/**
 * A coach: the same person record as Human.
 */
public class Coach extends Human {
}
