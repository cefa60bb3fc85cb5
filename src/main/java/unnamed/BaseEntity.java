package unnamed;

import com.dravofen.framework.domain.identity.Identity;

/**
 * Base of the app-side entities: the same id/company/operator/exclude-list model as Identity.
 */
public abstract class BaseEntity extends Identity {
}
