import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;

/**
 * The app's database schema. The build runs this file with greenDAO's generator, which writes the
 * entities, their DAOs, DaoMaster and DaoSession of com.ralvano.ldb.ds.model.dao into the folder
 * given as the first argument.
 */
public class Schema {

    public static void main(String[] args) throws Exception {
        org.greenrobot.greendao.generator.Schema schema =
                new org.greenrobot.greendao.generator.Schema(1, "com.ralvano.ldb.ds.model.dao");
        entity(schema, "PayType", "type", "updateTime");
        entity(schema, "BlackList", "number");
        entity(schema, "MessageTemplate", "type", "content");
        entity(schema, "CurrentTemplateDao", "type", "content");
        entity(schema, "RefuseComeMsg", "type", "content");
        entity(schema, "RefuseComeTime", "type", "time");
        entity(schema, "RepeatMode", "type");
        entity(schema, "SendRecord", "number", "time", "content");
        entity(schema, "SmsCount", "username", "password", "smscount");
        entity(schema, "Msg106Switch", "state");
        new DaoGenerator().generateAll(schema, args[0]);
    }

    /** An entity with a Long key named id and the given text columns. */
    private static void entity(org.greenrobot.greendao.generator.Schema schema, String name, String... columns) {
        Entity entity = schema.addEntity(name);
        entity.addIdProperty();
        for (String column : columns) {
            entity.addStringProperty(column);
        }
    }
}
