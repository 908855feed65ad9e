package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.SearchRequest;
import com.jalvidor.base.common.entity.Staff;
import com.jalvidor.base.common.entity.UserReferenceListEn;
import com.jalvidor.base.manager.BaseManager;

import java.util.List;

/**
 * Slot 3: questions, answers, exams, homework and tasks.
 */
public class CommentManager extends BaseManager {

    /** Rows in one page of a search. */
    public static final int SEARCH_PAGE_SIZE = 20;

    public CommentManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** The word cut into words (participles) for each of the kinds of search named in types. */
    public void searchKeyword(String word, String tag, List<String> types) {
        SearchRequest body = new SearchRequest();
        body.keyword = word;
        body.tag = tag;
        body.types = types;
        request(api().searchParticiple(body), ApiCallback.class, ApiCallback::respEsSearchListParticiple);
    }

    /** One page (from 0) of the questions that match the keyword. */
    public void searchProblems(int page, String keyword, String tag) {
        request(api().searchGlobalQuestions(searchRequest(keyword, tag, page)), ApiCallback.class,
                ApiCallback::respEsSingleQuestionList);
    }

    /** One page (from 1) of the colleagues whose name matches the keyword. */
    public void searchStaff(String keyword, int page) {
        call(api().listUserReferences(true, keyword, page - 1, SEARCH_PAGE_SIZE), new DataResult<UserReferenceListEn>(),
                (success, r) -> {
                    DataResult<List<Staff>> result = new DataResult<>();
                    result.data = r.data == null ? null : r.data.items;
                    result.code = r.code;
                    result.msg = r.msg;
                    notify(ApiCallback.class, ApiCallback::respSearchReferenceList, success, result);
                });
    }

    /** A search body for one page (from 0). */
    protected static SearchRequest searchRequest(String keyword, String tag, int index) {
        SearchRequest body = new SearchRequest();
        body.keyword = keyword;
        body.tag = tag;
        body.index = index;
        body.size = SEARCH_PAGE_SIZE;
        return body;
    }
}
