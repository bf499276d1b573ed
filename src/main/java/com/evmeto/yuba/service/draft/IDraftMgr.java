package com.evmeto.yuba.service.draft;

/**
 * 草稿管理接口
 */
public interface IDraftMgr {

    /**
     * 保存或者更新草稿
     * @param draft 草稿实体
     */
    void saveOrUpdate(Draft draft);

    /**
     * 查询草稿
     * @param topicId 查询以topicId为条件查询草稿
     * @return 草稿
     */
    Draft get(String topicId);

    /**
     * 删除草稿
     * @param topicId 以topicId为条件删除草稿
     */
    void delete(String topicId);
}
