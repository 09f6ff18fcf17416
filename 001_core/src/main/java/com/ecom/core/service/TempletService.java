/*
 * Spring service extending CoreService that loads an entity by id and then forces Hibernate to
 * initialise its collection and one-to-one associations. The returned object therefore carries
 * that associated data already loaded.
 */
package com.ecom.core.service;

import com.ecom.core.entity.CorePo;
import com.ecom.core.util.CoreHelper;

import java.lang.reflect.Field;
import java.util.List;

import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.hibernate.Hibernate;
import org.springframework.stereotype.Service;

@Service
public  class TempletService extends CoreService {

    /**
     * 提前获取对象 ,同时提前加载相关联的数据
     */
          public CorePo getWithLazy(Class _class,Long id) {
                CorePo  pObj = this.get( _class,id);
                List<Field> fsList = CoreHelper.bean.getAllClassField(_class);
                for (int i = 0; i < fsList.size(); i++) {
                    Field field = fsList.get(i);
                     // Only one-to-one, one-to-many and many-to-many fields are initialised here,
                     // and many-to-one fields are left as the get call loaded them.
                     if (field.isAnnotationPresent(ManyToMany.class) ||field.isAnnotationPresent(OneToOne .class)||field.isAnnotationPresent(OneToMany .class)) {
                        // A failure on one field is printed and skipped, so the remaining
                        // associations are still initialised and the entity is still returned.
                        try {
                            field.setAccessible(true);
                            Object ob = field.get(pObj);//得到关联的对象
                            if (!Hibernate.isInitialized(ob)) {
                                Hibernate.initialize(ob);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
               return pObj;
          }


    
}
