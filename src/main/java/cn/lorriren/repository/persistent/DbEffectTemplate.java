/*
 * Room entity class whose body declares no fields.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Entity;

@Entity
public class DbEffectTemplate {
}
