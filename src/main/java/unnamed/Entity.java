package unnamed;

import com.dravofen.framework.domain.entity.NameEntity;

/**
 * An identity entity with a name.
 */
public interface Entity extends NameEntity {
}
